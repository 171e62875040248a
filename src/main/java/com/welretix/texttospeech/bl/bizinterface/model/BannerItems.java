package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * The server's answer to the banners request (command 1049). The app reads nothing from it beyond
 * the status that the request checks first, so it holds no fields.
 */
public class BannerItems {
}
