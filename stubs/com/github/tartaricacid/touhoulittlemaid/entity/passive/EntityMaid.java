// Stand-in for the maid mod's EntityMaid (plug-in host): a mob with hands, the maid inventory, favorability,
// chat bubbles, and a brain that runs her task's behaviours each server tick.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;

public class EntityMaid extends Mob {
    private final ItemStackHandler maidInv = new ItemStackHandler(15);
    private final FavorabilityManager favorabilityManager = new FavorabilityManager();
    private final ChatBubbleManager chatBubbleManager = new ChatBubbleManager();
    private List<BehaviorControl<? super EntityMaid>> brain = List.of();

    public EntityMaid(Level level) {
        super(level);
    }

    public ItemStackHandler getMaidInv() {
        return maidInv;
    }

    public FavorabilityManager getFavorabilityManager() {
        return favorabilityManager;
    }

    public ChatBubbleManager getChatBubbleManager() {
        return chatBubbleManager;
    }

    /** The maid takes up the task: her brain becomes its behaviours. */
    public void setTask(IMaidTask task) {
        brain = task.createBrainTasks(this);
    }

    /** customServerAiStep: one brain tick; stopped behaviours try to start, then running ones tick or stop. */
    @Override
    public void m_8024_() {
        ServerLevel level = (ServerLevel) m_9236_();
        long time = level.m_46467_();
        for (BehaviorControl<? super EntityMaid> b : brain) {
            if (b.m_22536_() == Behavior.Status.STOPPED) b.m_22554_(level, this, time);
        }
        for (BehaviorControl<? super EntityMaid> b : brain) {
            if (b.m_22536_() == Behavior.Status.RUNNING) b.m_22558_(level, this, time);
        }
    }

    /** The maid's favorability level, which the host raises as she is cared for. */
    public static class FavorabilityManager {
        private int level;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /** Text bubbles shown over the maid, as lang keys, oldest first. */
    public static class ChatBubbleManager {
        public final List<String> bubbles = new ArrayList<>();

        public void addTextChatBubble(String key) {
            bubbles.add(key);
        }
    }
}
