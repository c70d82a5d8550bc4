package com.selvoro.game.reaction;

public class Level extends android.app.Activity {
}
