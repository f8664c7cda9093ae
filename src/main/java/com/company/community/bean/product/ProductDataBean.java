/*
 * Holds one page of goods as rows, and each row keeps its title, price and image as text; the
 * answer's code and msg come from BaseData.
 */
package com.company.community.bean.product;

import com.company.community.mvp.base.BaseData;

import java.util.List;

/**
 * One page of goods.
 */
public class ProductDataBean extends BaseData {
    List<RowsDTO> rows;

    public List<RowsDTO> getRows() {
        return rows;
    }

    public static class RowsDTO {
        String title;
        String price;
        String image;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }
    }
}
