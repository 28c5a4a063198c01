package com.calrivo.sdk.listener;

/**
 * 谷歌登录回调
 */
public interface GoogleLoginListener {
    /**
     * 谷歌登录成功
     *
     * @param id      Id (GoogleSignInAccount.getId)
     * @param idToken IdToken
     */
    void onSuccess(String id, String idToken);

    /**
     * 谷歌登录失败
     *
     * @param reason 失败原因
     */
    void onFailed(String reason);
}
