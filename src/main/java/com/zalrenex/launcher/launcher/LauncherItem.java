package com.zalrenex.launcher.launcher;

import java.io.Serializable;

/** An app or a folder on a page; pages are saved serialized. */
public interface LauncherItem extends Serializable {
}
