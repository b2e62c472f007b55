// Stand-in for the Baidu map overlay description base type.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
