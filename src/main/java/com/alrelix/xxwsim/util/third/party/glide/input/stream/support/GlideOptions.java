package com.alrelix.xxwsim.util.third.party.glide.input.stream.support;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, which GlideRequests applies to every request.
 */
public final class GlideOptions extends RequestOptions {
}
