/*
 * Pairs a sign_url string with an obj_name string, both fixed at construction because there are no
 * setters; toString quotes both, e.g. AliYunSign{sign_url='a', obj_name='b'}.
 */
package com.cysatix.meditation.bean;

public class AliYunSign {

    private String sign_url;
    private String obj_name;

    public AliYunSign(String sign_url, String obj_name) {
        this.sign_url = sign_url;
        this.obj_name = obj_name;
    }

    public String getObj_name() {
        return obj_name;
    }

    public String getSign_url() {
        return sign_url;
    }

    @Override
    public String toString() {
        return "AliYunSign{" +
                "sign_url='" + sign_url + '\'' +
                ", obj_name='" + obj_name + '\'' +
                '}';
    }
}
