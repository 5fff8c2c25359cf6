/*
 * Describes a labelled capability with a string-to-string metadata map; AppRepository and
 * AppDescriptor hand out sets of these.
 */
package com.bosch.myspin.launcherlib;

import java.util.Map;

public interface AppMetadata {

    String getLabel();

    Map<String, String> getMetadata();

}
