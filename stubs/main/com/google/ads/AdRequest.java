// Stand-in for the ad service SDK's request object, which no registry here serves: it carries nothing.
package com.google.ads;

public class AdRequest {
}
