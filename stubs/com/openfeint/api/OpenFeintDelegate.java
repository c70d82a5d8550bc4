// Stand-in for the OpenFeint leaderboard service's delegate: it has no callbacks.
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
