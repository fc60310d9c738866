/*
 * Resolves an icon from a local uri, a remote url or neither, and reports it through a callback.
 * Repeating the last loaded pair reports IconResult.Cleared, while remote results arrive later
 * through deliverDrawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class IconRequest {
    public String lastUri;
    public String lastUrl;
    public String uri;
    public String url;

    public final void loadIcon(Context context, String uri, String url, final Function1<? super IconResult, Unit> onResult) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        // These are set before the duplicate check, so a pending remote load always compares
        // against the newest request.
        this.uri = uri;
        this.url = url;
        // Same source as the previous request: nothing to reload
        if (Intrinsics.areEqual(uri, this.lastUri) && Intrinsics.areEqual(url, this.lastUrl)) {
            onResult.invoke(IconResult.Cleared.INSTANCE);
            return;
        }
        this.lastUri = uri;
        this.lastUrl = url;
        // A uri takes precedence over a url when both are given.
        if (uri != null) {
            onResult.invoke(new IconResult.Loaded(IconLoader.load(context, uri)));
        } else if (url != null) {
            RemoteIconLoader.load(context, url, (loaded) -> deliverDrawable(url, this, onResult, loaded));
        } else {
            onResult.invoke(new IconResult.Loaded(null));
        }
    }

    // Delivers the remote drawable only if the request has not changed meanwhile
    public static final Unit deliverDrawable(String targetUrl, IconRequest self, Function1<? super IconResult, Unit> onResult, Drawable drawable) {
        // For example, loading url a and then url b before a finishes leaves self.url as b, so a's
        // drawable is discarded.
        if (Intrinsics.areEqual(targetUrl, self.url) && self.uri == null) {
            onResult.invoke(new IconResult.Loaded(drawable));
        }
        return Unit.INSTANCE;
    }
}
