// Stand-in for Fast Android Networking's Priority: the priority a request is given.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
