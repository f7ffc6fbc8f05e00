// Stand-in for the Facebook Audience Network: Ad, the common type of the ads handed to an AdListener.
package com.facebook.ads;

public interface Ad {
}
