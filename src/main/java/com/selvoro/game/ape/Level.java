package com.selvoro.game.ape;

public class Level extends android.app.Activity {
}
