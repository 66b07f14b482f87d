package com.dorrivik.qiyiredbag.activity.identify.business;

import com.dorrivik.qiyiredbag.activity.identify.person.PersonIdentifyModel;

/**
 * The same calls as the person screen's (business goes as type "2" with its extra fields).
 */
public class BusinessIdentifyModel extends PersonIdentifyModel implements BusinessIdentifyContract.Model {
}
