/*
 * Parses a command's domain, name and JSON parameter string into fields.
 */
package com.alibaba.ailabs.geniesdk.protocol;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandInfo {
  public String commandDomain;
  public String command;
  public JSONObject commandParams;

  public CommandInfo(String commandDomain, String command, String commandParams) {
    this.commandDomain = commandDomain;
    // An empty name falls back to the domain: ("music", "", ...) gives command "music".
    if (TextUtils.isEmpty(command)) {
      this.command = commandDomain;
    } else {
      this.command = command;
    }
    // commandParams stays null when the string is empty or not valid JSON, so readers must check
    // for null.
    if (!TextUtils.isEmpty(commandParams)) {
      try {
        this.commandParams = new JSONObject(commandParams);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public String toString() {
    return  "CommandInfo{" +
        "commandDomain='" + commandDomain + '\'' +
        ", command='" + command + '\'' +
        ", commandParams=" + commandParams +
        '}';
  }
}
