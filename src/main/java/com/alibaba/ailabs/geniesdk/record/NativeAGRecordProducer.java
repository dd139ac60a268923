/*
 * Wraps another producer and registers itself as that producer's consumer, so data the wrapped
 * producer delivers goes to the native feed. start and stop only forward the call and always
 * return 0.
 */
package com.alibaba.ailabs.geniesdk.record;

public class NativeAGRecordProducer implements IAGRecordProducer, IAGRecordConsumer {

    public long mNative;

    IAGRecordProducer mProducer;

    public NativeAGRecordProducer(IAGRecordProducer producer) {
        this.mProducer = producer;
        this.mProducer.setConsumer(this);
    }


    /**
     * Ignored: the consumer is fixed to this object in the constructor.
     */
    @Override
    public void setConsumer(IAGRecordConsumer consumer) {

    }

    @Override
    public int start() {
        if (null != this.mProducer) {
            this.mProducer.start();
        }

        return 0;
    }

    @Override
    public int stop() {
        if (null != this.mProducer) {
            this.mProducer.stop();
        }

        return 0;
    }

    @Override
    public native int feed(byte[] data, int size);
}
