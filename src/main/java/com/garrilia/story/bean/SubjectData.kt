/*
 * Groups the ints total, isEnd and nextFrom with a nullable list of StorySubject.
 */
package com.garrilia.story.bean

data class SubjectData(val total:Int,
                       val isEnd:Int, val nextFrom:Int,
                       val subjectList:ArrayList<StorySubject>?)
