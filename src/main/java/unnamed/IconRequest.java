package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import kotlin.jvm.functions.Function1;

public final class IconRequest {
    public String lastUri;
    public String lastUrl;
    public String uri;
    public String url;

    public final void loadIcon(Context context, String uri, String url, final Function1<? super IconResult, NC2> onResult) {
        PF0.g(context, "context");
        PF0.g(onResult, "onResult");
        this.uri = uri;
        this.url = url;
        // Same source as the previous request: nothing to reload
        if (PF0.c(uri, this.lastUri) && PF0.c(url, this.lastUrl)) {
            onResult.invoke(IconResult.Cleared.INSTANCE);
            return;
        }
        // Recorded before loading, so repeating the call while a remote load is pending yields
        // Cleared.
        this.lastUri = uri;
        this.lastUrl = url;
        // A uri wins when both are given.
        if (uri != null) {
            onResult.invoke(new IconResult.Loaded(IconLoader.load(context, uri)));
        } else if (url != null) {
            RemoteIconLoader.load(context, url, (loaded) -> deliverDrawable(url, this, onResult, (android.graphics.drawable.Drawable) loaded));
        } else {
            onResult.invoke(new IconResult.Loaded(null));
        }
    }

    // Delivers the remote drawable only if the request has not changed meanwhile
    public static final NC2 deliverDrawable(String targetUrl, IconRequest self, Function1<? super IconResult, NC2> onResult, Drawable drawable) {
        // A later call that changed url or set a uri makes this drawable stale, so onResult is
        // never called.
        if (PF0.c(targetUrl, self.url) && self.uri == null) {
            onResult.invoke(new IconResult.Loaded(drawable));
        }
        return NC2.a;
    }
}
