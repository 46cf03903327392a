package com.talmero.ezpushto;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIntent;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone's part: a phone parcels a broadcast when it is sent, so the bytes put in it are a copy.
 * Robolectric keeps the sender's array, which the app refills for its next command before delivery.
 */
@Implements(Intent.class)
public class ParcelledIntent extends ShadowIntent {

    @RealObject
    Intent intent;

    @Implementation
    protected Intent putExtra(String name, byte[] value) {
        return reflector(IntentReflector.class, intent).putExtra(name, value == null ? null : value.clone());
    }

    @ForType(Intent.class)
    interface IntentReflector {
        @Direct
        Intent putExtra(String name, byte[] value);
    }
}
