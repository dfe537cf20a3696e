package com.eldenex.evs_launcher.controllers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Names of the slide effects. Position n is the effect that SlideEffects.get(n) builds.
 */
public class SlideController {

    public ArrayList<String> getEffectsNames() {
        return new ArrayList<>(Arrays.asList("Default", "Zoom out", "Stack", "Rotate up"));
    }
}
