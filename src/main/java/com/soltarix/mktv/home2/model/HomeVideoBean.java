package com.soltarix.mktv.home2.model;

/**
 * A page of the attention or choice list (HomeVideoModel); nothing reads its fields yet.
 */
public class HomeVideoBean {
}
