package com.company.community.mvp.base;

/**
 * What a presenter answers, on the main thread: the bean for a flag, or the error's message.
 */
public interface IBaseView {
    void success(String flag, BaseData data);

    void error(String flag, String msg);
}
