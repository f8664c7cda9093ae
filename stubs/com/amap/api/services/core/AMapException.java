// Stand-in for the AMap search SDK error (the real SDK calls AMap's web service); never thrown here.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
