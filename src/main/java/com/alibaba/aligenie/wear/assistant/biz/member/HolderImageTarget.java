/*
 * A Glide target that puts a loaded bitmap into the avatar view of a benefit-list row, instead of
 * letting Glide load straight into an ImageView.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class HolderImageTarget extends CustomTarget<Bitmap> {
    final BenefitAdapter adapter;
    final RecyclerView.ViewHolder holder;

    HolderImageTarget(BenefitAdapter adapter, RecyclerView.ViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Casts the held holder to BenefitAdapter.BenefitHolder, so a holder of any other type throws
     * ClassCastException here.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        ((BenefitAdapter.BenefitHolder) holder).avatar.setImageBitmap(resource);
    }

    /**
     * Nothing is reset here, so when the request is cleared the bitmap last set stays in the
     * avatar.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
