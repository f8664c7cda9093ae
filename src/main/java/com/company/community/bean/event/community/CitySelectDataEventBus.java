/*
 * Wraps one SearchCityBean, a fixed pair of name and code; CitySearchActivity fills it from a
 * "name,code" line of its city list.
 */
package com.company.community.bean.event.community;

/**
 * A city picked in CitySearchActivity.
 */
public class CitySelectDataEventBus {
    private final SearchCityBean searchCityBean;

    public CitySelectDataEventBus(SearchCityBean searchCityBean) {
        this.searchCityBean = searchCityBean;
    }

    public SearchCityBean getSearchCityBean() {
        return searchCityBean;
    }

    /**
     * Holds the city's name, which the search matches, and its code; neither can change after
     * construction.
     */
    public static class SearchCityBean {
        private final String name;
        private final String code;

        public SearchCityBean(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
