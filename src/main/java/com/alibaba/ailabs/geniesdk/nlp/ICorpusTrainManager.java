package com.alibaba.ailabs.geniesdk.nlp;

public interface ICorpusTrainManager {
  /**
   * 更新语料
   * @param corpusParams 语料参数
   */
  void updateCorpus(String corpusParams);
}
