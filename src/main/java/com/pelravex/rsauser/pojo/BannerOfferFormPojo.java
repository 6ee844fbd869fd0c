/*
 * Package-private fields with no annotations or accessors, so only same-package code can set or
 * read them.
 */
package com.pelravex.rsauser.pojo;

public class BannerOfferFormPojo {
    String id;
    String service_name;
    String title;
    String description;
    String img;
    String is_disable;
    String height;
}
