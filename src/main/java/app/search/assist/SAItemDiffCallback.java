package app.search.assist;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * The item diff callback for SAItem lists
 */
public final class SAItemDiffCallback extends DiffUtil.ItemCallback<SAItem> {

    @Override
    public boolean areContentsTheSame(SAItem oldItem, SAItem newItem) {
        // Both lists must hold only SAItem; any other element throws ClassCastException here.
        // Title, sub title and image URL are compared; resource id, trending flag and gprid play
        // no part.
        return Intrinsics.areEqual(newItem.title, oldItem.title)
                && Intrinsics.areEqual(newItem.subTitle, oldItem.subTitle)
                && Intrinsics.areEqual(newItem.imageUrl, oldItem.imageUrl);
    }

    @Override
    public boolean areItemsTheSame(SAItem oldItem, SAItem newItem) {
        // Only the title is compared here.
        return Intrinsics.areEqual(newItem.title, oldItem.title);
    }
}
