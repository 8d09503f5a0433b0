/*
 * Logs the key and deserialized KafkaEvpsNodeDto of each record from the evps-node container in
 * KafkaConsumerServiceOld. SLF4J renders the value through its toString, and a null value as
 * "null".
 */
package com.lantetro.consumer.service;

import com.lantetro.common.kafka.dto.KafkaEvpsNodeDto;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.listener.MessageListener;

public class KafkaEvpsNodeConsumerWorker implements MessageListener<String, KafkaEvpsNodeDto> {

	private static final Logger log = LoggerFactory.getLogger(KafkaEvpsNodeConsumerWorker.class);

	@Override
	public void onMessage(ConsumerRecord<String, KafkaEvpsNodeDto> consumerRecord) {
		log.info("EvpsNode: Key: {}, Data: {}", consumerRecord.key(), consumerRecord.value());
	}

}
