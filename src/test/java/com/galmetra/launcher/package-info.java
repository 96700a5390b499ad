/**
 * Tests of the launcher. The platform's TLS provider stays the JDK's, which the HTTPS stand-ins
 * speak with.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.galmetra.launcher;

import org.robolectric.annotation.ConscryptMode;
