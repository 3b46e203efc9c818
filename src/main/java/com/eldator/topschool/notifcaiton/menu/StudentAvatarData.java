package com.eldator.topschool.notifcaiton.menu;

import com.eldator.studentVideo.StudentVideoData;

/**
 * Holds one student's details for the profile picture grid: the student video record already
 * holds them all (name, roll number, gender, photo and its URL).
 */
public class StudentAvatarData extends StudentVideoData {
}
