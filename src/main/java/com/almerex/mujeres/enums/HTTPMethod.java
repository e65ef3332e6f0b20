/*
 * HTTP verb passed to Api.getURL.
 */
package com.almerex.mujeres.enums;

public enum HTTPMethod {
    Get, Post
}
