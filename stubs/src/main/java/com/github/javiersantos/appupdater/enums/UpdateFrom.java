// Stand-in for the AppUpdater library's update source, which no registry serves.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    JSON
}
