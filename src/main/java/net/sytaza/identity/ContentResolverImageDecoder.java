package net.sytaza.identity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * Image decoder of the history's thumbnails: a video gives its frame thumbnail (from the media
 * store for a content URI, else from the file); everything else goes to the wrapped decoder.
 */
public class ContentResolverImageDecoder implements ImageDecoder {
	private final ContentResolver resolver;
	private final BaseImageDecoder decoder;

	public ContentResolverImageDecoder(ContentResolver resolver, BaseImageDecoder decoder) {
		this.resolver = resolver;
		this.decoder = decoder;
	}

	@Override
	public Bitmap decode(ImageDecodingInfo info) throws IOException {
		Uri uri = Uri.parse(info.getImageUri());
		// A content URI asks the resolver for its type; other URIs guess it from the URL.
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// getThumbnail needs the numeric id at the end of the URI.
			if (MimeUtils.getMimeCategory(resolver.getType(uri)) == 0)
				return MediaStore.Video.Thumbnails.getThumbnail(resolver, ContentUris.parseId(uri),
						MediaStore.Video.Thumbnails.MINI_KIND, null);
		} else if (MimeUtils.getMimeCategory(MimeUtils.getMimeTypeFromUrl(info.getImageUri())) == 0) {
			// A null thumbnail is returned as is; the wrapped decoder is not tried.
			return ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
		}
		// Everything else, including content URIs of other types, goes to the wrapped decoder.
		return decoder.decode(info);
	}
}
