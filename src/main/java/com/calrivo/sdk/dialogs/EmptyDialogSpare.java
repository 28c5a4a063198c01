package com.calrivo.sdk.dialogs;

/**
 * 占位类
 */
public class EmptyDialogSpare {
}
