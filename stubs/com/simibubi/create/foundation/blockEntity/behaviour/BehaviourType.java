// Stand-in for Create's BehaviourType (outside code): the key a block entity behaviour is found by.
package com.simibubi.create.foundation.blockEntity.behaviour;

public final class BehaviourType<T extends BlockEntityBehaviour> {
}
