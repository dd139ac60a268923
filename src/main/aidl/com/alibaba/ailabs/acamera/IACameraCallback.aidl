package com.alibaba.ailabs.acamera;

interface IACameraCallback {
    void callback(String data);
}
