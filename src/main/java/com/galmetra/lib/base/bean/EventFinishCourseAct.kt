package com.galmetra.lib.base.bean

/**
 * Posted on EventBus when a course is finished from its web page or ended by the anti-cheat
 * countdown, so the course screens can close or refresh.
 */
class EventFinishCourseAct
