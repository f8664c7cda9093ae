package com.company.community.bean.file;

import com.company.community.mvp.base.BaseData;

import java.util.List;

/**
 * The files that an upload stored, each with its URL.
 */
public class FileUploadResultBean extends BaseData {
    List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        String url;

        public String getUrl() {
            return url;
        }
    }
}
