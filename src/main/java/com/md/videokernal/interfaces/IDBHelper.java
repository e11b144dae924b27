package com.md.videokernal.interfaces;

/**
 * 数据库帮助类的类型；InterstitialVideoControler 只声明了它的字段。
 */
public interface IDBHelper {
}
