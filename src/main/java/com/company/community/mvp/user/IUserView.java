/*
 * Adds no methods; UserPresenter's answers reach HomeActivity through it.
 */
package com.company.community.mvp.user;

import com.company.community.mvp.base.IBaseView;

public interface IUserView extends IBaseView {
}
