/*
 * Base type for an image load, identified by a tag. Subclasses turn the tag into a string key
 * through keyFor. Two requests are equal when they are of the same class and have equal tags, and
 * hashCode is consistent with that. The flags record loader progress (YsImageTarget marks
 * completion), forceLoad decides whether YsImageTarget shows a placeholder, and listener is
 * notified by YsImageTarget on success or failure.
 */
package com.quanelia.youshi.view;

import com.google.common.base.Objects;

abstract class ImageLoadRequest {
    private Object tag;

    private boolean started;

    private boolean completed;

    private boolean forceLoad;

    YsImageLoadListener listener;

    ImageLoadRequest(Object tag) {
        this.tag = tag;
    }

    /**
     * Final, so the key always comes from the subclass's keyFor applied to the tag.
     */
    public final String getKey() {
        return keyFor(tag);
    }

    protected abstract String keyFor(final Object tag);

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    void markStarted() {
        started = true;
    }


    void markCompleted() {
        completed = true;
    }

    boolean isStarted() {
        return started;
    }

    boolean isCompleted() {
        return completed;
    }

    int getPriority() {
        return 0;
    }


    public boolean isForceLoad() {
        return forceLoad;
    }

    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageLoadRequest that = (ImageLoadRequest) o;
        return Objects.equal(tag, that.tag);
    }

    @Override
    public int hashCode() {
        // A null tag hashes to 0, which matches equals treating two null tags as equal.
        return tag != null ? tag.hashCode() : 0;
    }

}
