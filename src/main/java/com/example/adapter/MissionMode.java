/*
 * Holds a list of task items. Each item carries its ids, completion and receive flags, two time
 * strings and a reward, all read and written through getters and setters.
 */
package com.example.adapter;

import java.util.List;

//任务数据单元
public class MissionMode {
    private List<MissionItem> data;

    public List<MissionItem> getData() {
        return data;
    }

    public void setData(List<MissionItem> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so every MissionItem needs an enclosing MissionMode instance to be
     * created.
     */
    public class MissionItem {
        private String CompletionTime;
        /**
         * Sent as the Guid parameter when MissionAdapter claims this task's reward.
         */
        private String Guid;
        /**
         * MissionAdapter reads 0 as not finished and 1 as finished; together with IsReceive it
         * picks the row's button state.
         */
        private int IsCompletion;
        /**
         * With IsCompletion 1, a value of 0 means the reward can still be claimed and 1 means it
         * already was.
         */
        private int IsReceive;
        private String Name;
        private String ReceiveTime;
        private String TaskGuid;
        private double reward;

        public String getCompletionTime() {
            return CompletionTime;
        }

        public void setCompletionTime(String completionTime) {
            CompletionTime = completionTime;
        }

        public String getGuid() {
            return Guid;
        }

        public void setGuid(String guid) {
            Guid = guid;
        }

        public int getIsCompletion() {
            return IsCompletion;
        }

        public void setIsCompletion(int isCompletion) {
            IsCompletion = isCompletion;
        }

        public int getIsReceive() {
            return IsReceive;
        }

        public void setIsReceive(int isReceive) {
            IsReceive = isReceive;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getReceiveTime() {
            return ReceiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            ReceiveTime = receiveTime;
        }

        public String getTaskGuid() {
            return TaskGuid;
        }

        public void setTaskGuid(String taskGuid) {
            TaskGuid = taskGuid;
        }

        public double getReward() {
            return reward;
        }

        public void setReward(double reward) {
            this.reward = reward;
        }
    }
}
