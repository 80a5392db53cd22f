package com.pelreza.cuipingsale.event;

/**
 * 刷新首页
 */
public class RefreshHomeEvent {


}
