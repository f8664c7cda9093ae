/*
 * Adds no methods to IBaseView; ProductPresenter answers through it.
 */
package com.company.community.mvp.product;

import com.company.community.mvp.base.IBaseView;

public interface IProductView extends IBaseView {
}
