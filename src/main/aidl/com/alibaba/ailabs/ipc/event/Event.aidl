package com.alibaba.ailabs.ipc.event;

parcelable Event;
