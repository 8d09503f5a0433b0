/*
 * Logs the key and raw string value of each record it receives. KafkaConsumerServiceOld registers
 * it on the container subscribed to all four topics.
 */
package com.lantetro.consumer.service;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.listener.MessageListener;

public class KafkaConsumerWorker implements MessageListener<String, String> {

	private static final Logger log = LoggerFactory.getLogger(KafkaConsumerWorker.class);

	@Override
	public void onMessage(ConsumerRecord<String, String> consumerRecord) {
		log.info("onMessage: Key: {}, Data: {}", consumerRecord.key(), consumerRecord.value());
	}

}
