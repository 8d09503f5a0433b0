/*
 * Logs the key and deserialized KafkaEvpsEventDto of each record from the evps-event container in
 * KafkaConsumerServiceOld. SLF4J renders the value through its toString, and a null value as
 * "null".
 */
package com.lantetro.consumer.service;

import com.lantetro.common.kafka.dto.KafkaEvpsEventDto;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.listener.MessageListener;

public class KafkaEvpsEventConsumerWorker implements MessageListener<String, KafkaEvpsEventDto> {

	private static final Logger log = LoggerFactory.getLogger(KafkaEvpsEventConsumerWorker.class);

	@Override
	public void onMessage(ConsumerRecord<String, KafkaEvpsEventDto> consumerRecord) {
		log.info("EvpsEvent: Key: {}, Data: {}", consumerRecord.key(), consumerRecord.value());
	}

}
