// Stand-in for GoogleCloudMessaging of Google Cloud Messaging (play-services-gcm, not served): the scope of the
// instance-ID tokens that GCM delivers to.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
