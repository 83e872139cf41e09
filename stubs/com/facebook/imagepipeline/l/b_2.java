/*
 * Stand-in for Fresco's shrunk name of its image request builder: hands on to the real
 * ImageRequestBuilder, for an address or a resource id.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class b_2 {
	private final ImageRequestBuilder builder;

	private b_2(ImageRequestBuilder builder) {
		this.builder = builder;
	}

	public static b_2 a(Uri uri) {
		return new b_2(ImageRequestBuilder.newBuilderWithSource(uri));
	}

	public static b_2 a(int resourceId) {
		return new b_2(ImageRequestBuilder.newBuilderWithResourceId(resourceId));
	}

	public ImageRequest a() {
		return builder.build();
	}
}
