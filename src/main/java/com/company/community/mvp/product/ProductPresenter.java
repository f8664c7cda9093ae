/*
 * The two public calls differ only in path: one for a signed-in user and one that needs no
 * sign-in. Both build the same query and read the whole answer as ProductDataBean.
 */
package com.company.community.mvp.product;

import android.content.Context;
import android.net.Uri;

import com.company.community.bean.product.ProductDataBean;
import com.company.community.mvp.base.BasePresenter;

/**
 * Goods around a place; both calls answer the flag "getGoodsList".
 */
public class ProductPresenter extends BasePresenter {
    public ProductPresenter(IProductView view) {
        super(view);
    }

    public void getGoodsList(Context context, String longitude, String latitude, String communityCode, String type, String keyword, int pageNum) {
        goods(context, "api/goods/list", longitude, latitude, communityCode, type, keyword, pageNum);
    }

    public void getGoodsListUnLogin(Context context, String longitude, String latitude, String communityCode, String type, String keyword, int pageNum) {
        goods(context, "api/goods/unlogin/list", longitude, latitude, communityCode, type, keyword, pageNum);
    }

    private void goods(Context context, String path, String longitude, String latitude, String communityCode, String type, String keyword, int pageNum) {
        // Uri.Builder percent-encodes each value; for example, keyword "a b" with pageNum 2 ends
        // the query with keyword=a%20b&pageNum=2.
        String query = new Uri.Builder().appendQueryParameter("longitude", longitude)
                .appendQueryParameter("latitude", latitude)
                .appendQueryParameter("communityCode", communityCode)
                .appendQueryParameter("type", type)
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("pageNum", pageNum + "")
                .build().getEncodedQuery();
        // inData is false, so rows is read from the top level of the answer rather than from a
        // data object.
        request(context, "getGoodsList", "GET", path + "?" + query, null, ProductDataBean.class, false);
    }
}
