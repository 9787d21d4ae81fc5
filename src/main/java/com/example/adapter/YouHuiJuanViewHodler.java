/*
 * Declares no fields, so its instances cache no views.
 */
package com.example.adapter;

class YouHuiJuanViewHodler {
}
