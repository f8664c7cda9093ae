package com.company.community.bean.event;

/**
 * The located city was chosen again as the current city (stored as currentCityName/currentCityCode).
 */
public class CityCurrentSelectEvenyBus {
}
