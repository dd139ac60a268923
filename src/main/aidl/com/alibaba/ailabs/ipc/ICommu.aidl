package com.alibaba.ailabs.ipc;

interface ICommu {
    int getVersion();
    Bundle onCommu(int method, in Bundle data);
}
