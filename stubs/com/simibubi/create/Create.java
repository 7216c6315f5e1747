// Stand-in for Create's main class (outside code): its mod id and shared random.
package com.simibubi.create;

import java.util.Random;

public class Create {
    public static final String ID = "create";
    public static final Random RANDOM = new Random();
}
